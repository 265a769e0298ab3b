package NorbeVia;

public class ByteValueStruct
		extends
		cof<ByteValueStruct, Object> {
	private static final jmf VALUE_FIELD_DESC = new jmf(
			"value", (byte) 3, (short) 1);

	public byte value;

	private static ByteValueStandardScheme standardScheme;
	private static ByteValueTupleScheme tupleScheme;
	private byte setFields = 0;

	private static
	ByteValueStandardScheme getStandardScheme(
			) {
		if (standardScheme == null) {
			standardScheme = new ByteValueStandardScheme();
		}
		return standardScheme;
	}

	private static ByteValueTupleScheme getTupleScheme() {
		if (tupleScheme == null) {
			tupleScheme = new ByteValueTupleScheme();
		}
		return tupleScheme;
	}

	public byte getValue() {
		return this.value;
	}

	public boolean isValueSet() {
		return bmf.a(this.setFields, 0);
	}

	public void setValueSet(boolean value) {
		this.setFields = bmf.a(this.setFields, 0, value);
	}

	@Override
	public boolean equals(Object that) {
		if (that == null) {
			return false;
		}
		if (that instanceof ByteValueStruct) {
			return equals((ByteValueStruct) that);
		}
		return false;
	}

	public boolean equals(
			ByteValueStruct that) {
		if (that == null) {
			return false;
		}
		if (this == that) {
			return true;
		}

		boolean this_present_value = isValueSet();
		boolean that_present_value = that
				.isValueSet();
		if (this_present_value
				|| that_present_value) {
			if (!(this_present_value
					&& that_present_value)) {
				return false;
			}
			if (this.value != that.value) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		int hashCode = 1;

		hashCode = hashCode * 8191
				+ (isValueSet() ? 131071
						: 524287);
		if (isValueSet()) {
			hashCode = hashCode * 8191
					+ this.value;
		}

		return hashCode;
	}

	@Override
	public void a(wnf iprot)
			throws cmf {
		c(iprot)
				.a(iprot, this);
	}

	@Override
	public void b(wnf oprot)
			throws cmf {
		c(oprot)
				.b(oprot, this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(
				"HByteValue(");
		boolean first = true;

		if (isValueSet()) {
			sb.append("value:");
			sb.append(this.value);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws cmf {
	}

	public spf<ByteValueStruct> c(
			wnf scheme) {
		return scheme.C() ? getStandardScheme()
				: getTupleScheme();
	}

	static class ByteValueStandardScheme
			extends mof {
		private ByteValueStandardScheme() {
		}

		public void readValue(wnf iprot,
				ByteValueStruct struct)
				throws cmf {
			iprot.j();
			while (true) {
				jmf schemeField = iprot.l();
				if (schemeField.b == 0) {
					break;
				}
				switch (schemeField.c) {
				case 1:
					if (schemeField.b == 3) {
						struct.value = iprot.u();
						struct.setValueSet(true);
					} else {
						ynf.a(iprot,
								schemeField.b);
					}
					break;
				default:
					ynf.a(iprot,
							schemeField.b);
				}

				iprot.m();
			}

			iprot.k();

			struct.validate();
		}

		public void writeValue(
				wnf oprot,
				ByteValueStruct struct)
				throws cmf {
			struct.validate();

			oprot.b();
			if (struct.isValueSet()) {
				oprot.a(ByteValueStruct.VALUE_FIELD_DESC);
				oprot.a(struct.value);
				oprot.d();
			}
			oprot.e();
			oprot.c();
		}

		@Override
		public void a(wnf prot, mpf struct) throws cmf {
			writeValue(prot, (ByteValueStruct) struct);
		}

		@Override
		public void b(wnf prot, mpf struct) throws cmf {
			readValue(prot, (ByteValueStruct) struct);
		}

		@Override
		public void a(wnf prot, Object struct) throws cmf {
			readValue(prot, (ByteValueStruct) struct);
		}

		@Override
		public void b(wnf prot, Object struct) throws cmf {
			writeValue(prot, (ByteValueStruct) struct);
		}
	}

	static class ByteValueTupleScheme
			extends xof {
		private ByteValueTupleScheme() {
		}

		public void writeValue(wnf prot,
				ByteValueStruct struct)
				throws cmf {
			wof oprot = (wof) prot;
			hlf optionals = new hlf();
			if (struct.isValueSet()) {
				optionals.a(0);
			}
			oprot.a(optionals, 1);
			if (struct.isValueSet())
				oprot.a(struct.value);
		}

		public void readValue(wnf prot,
				ByteValueStruct struct)
				throws cmf {
			wof iprot = (wof) prot;
			hlf incoming = iprot.b(1);
			if (incoming.b(0)) {
				struct.value = iprot.u();
				struct.setValueSet(true);
			}
		}

		@Override
		public void a(wnf prot, mpf struct) throws cmf {
			writeValue(prot, (ByteValueStruct) struct);
		}

		@Override
		public void b(wnf prot, mpf struct) throws cmf {
			readValue(prot, (ByteValueStruct) struct);
		}

		@Override
		public void a(wnf prot, Object struct) throws cmf {
			readValue(prot, (ByteValueStruct) struct);
		}

		@Override
		public void b(wnf prot, Object struct) throws cmf {
			writeValue(prot, (ByteValueStruct) struct);
		}
	}
}
