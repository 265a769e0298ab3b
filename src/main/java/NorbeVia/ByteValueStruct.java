/*
 * Thrift struct HByteValue with one optional byte field, value, which has field id 1 and wire type
 * 3. Whether the field is set is tracked as bit 0 of setFields, apart from the byte itself.
 * equals, hashCode, compareTo, toString and both serializers all look at that bit rather than at
 * the byte. read and write pick a standard or tuple scheme from the protocol, and each scheme
 * object is created on first use and then reused.
 */
package NorbeVia;

import java.util.BitSet;
import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class ByteValueStruct
		implements
		TBase<ByteValueStruct, ByteValueStruct.Fields> {
	private static final TStruct STRUCT_DESC = new TStruct("HByteValue");
	private static final TField VALUE_FIELD_DESC = new TField(
			"value", (byte) 3, (short) 1);

	public byte value;

	/** The struct's one field, value (id 1). */
	public enum Fields implements TFieldIdEnum {
		VALUE;

		public short getThriftFieldId() {
			return 1;
		}

		public String getFieldName() {
			return "value";
		}
	}

	private static ByteValueStandardScheme standardScheme;
	private static ByteValueTupleScheme tupleScheme;
	/**
	 * Bit 0 records whether value is set, so a set value of 0 and an unset value differ only here.
	 */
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
		return EncodingUtils.testBit(this.setFields, 0);
	}

	public void setValueSet(boolean value) {
		this.setFields = EncodingUtils.setBit(this.setFields, 0, value);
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
		// Two unset structs are equal whatever their bytes hold, a set struct never equals an
		// unset one, and when both are set the bytes decide.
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

		// Presence is mixed in first, so an unset struct hashes to 1*8191+524287 = 532478, while
		// value 5 gives (8191+131071)*8191+5 = 1140695047.
		hashCode = hashCode * 8191
				+ (isValueSet() ? 131071
						: 524287);
		if (isValueSet()) {
			hashCode = hashCode * 8191
					+ this.value;
		}

		return hashCode;
	}

	public Fields fieldForId(int fieldId) {
		// Any id other than 1 yields null.
		return fieldId == 1 ? Fields.VALUE : null;
	}

	public boolean isSet(Fields field) {
		return isValueSet();
	}

	public Object getFieldValue(Fields field) {
		return getValue();
	}

	public void setFieldValue(Fields field, Object value) {
		// The field argument is ignored because there is only one field; null clears presence and
		// zeroes the byte, and a non-Byte object fails the cast with ClassCastException.
		setValueSet(value != null);
		this.value = value == null ? 0 : (Byte) value;
	}

	public ByteValueStruct deepCopy() {
		ByteValueStruct copy = new ByteValueStruct();
		// Copying the presence bits too makes the copy compare equal to the original.
		copy.value = this.value;
		copy.setFields = this.setFields;
		return copy;
	}

	public void clear() {
		setValueSet(false);
		this.value = 0;
	}

	public int compareTo(ByteValueStruct other) {
		// An unset struct sorts before a set one; ties are then broken by the bytes as signed
		// values.
		int bySet = Boolean.compare(isValueSet(), other.isValueSet());
		return bySet != 0 ? bySet : Byte.compare(this.value, other.value);
	}

	@Override
	public void read(TProtocol iprot)
			throws TException {
		scheme(iprot)
				.read(iprot, this);
	}

	@Override
	public void write(TProtocol oprot)
			throws TException {
		scheme(oprot)
				.write(oprot, this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(
				"HByteValue(");
		boolean first = true;

		// An unset struct prints as HByteValue(), and value 5 prints as HByteValue(value:5).
		if (isValueSet()) {
			sb.append("value:");
			sb.append(this.value);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws TException {
	}

	public IScheme<ByteValueStruct> scheme(
			TProtocol proto) {
		// Any protocol whose scheme is not StandardScheme gets the tuple scheme, which casts it to
		// TTupleProtocol.
		return StandardScheme.class.equals(proto.getScheme()) ? getStandardScheme()
				: getTupleScheme();
	}

	static class ByteValueStandardScheme
			extends StandardScheme<ByteValueStruct> {
		private ByteValueStandardScheme() {
		}

		public void read(TProtocol iprot,
				ByteValueStruct struct)
				throws TException {
			iprot.readStructBegin();
			while (true) {
				TField schemeField = iprot.readFieldBegin();
				// Field type 0 is the stop marker that ends the field loop.
				if (schemeField.type == 0) {
					break;
				}
				switch (schemeField.id) {
				case 1:
					// Field 1 is accepted only with type 3; a field with another type is skipped
					// and presence stays as it was.
					if (schemeField.type == 3) {
						struct.value = iprot.readByte();
						struct.setValueSet(true);
					} else {
						TProtocolUtil.skip(iprot,
								schemeField.type);
					}
					break;
				default:
					// Unknown field ids are skipped so the remaining fields can still be read.
					TProtocolUtil.skip(iprot,
							schemeField.type);
				}

				iprot.readFieldEnd();
			}

			iprot.readStructEnd();

			struct.validate();
		}

		public void write(
				TProtocol oprot,
				ByteValueStruct struct)
				throws TException {
			struct.validate();

			oprot.writeStructBegin(STRUCT_DESC);
			// An unset value writes no field at all, only the stop marker.
			if (struct.isValueSet()) {
				oprot.writeFieldBegin(ByteValueStruct.VALUE_FIELD_DESC);
				oprot.writeByte(struct.value);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	static class ByteValueTupleScheme
			extends TupleScheme<ByteValueStruct> {
		private ByteValueTupleScheme() {
		}

		public void write(TProtocol prot,
				ByteValueStruct struct)
				throws TException {
			TTupleProtocol oprot = (TTupleProtocol) prot;
			BitSet optionals = new BitSet();
			if (struct.isValueSet()) {
				optionals.set(0);
			}
			// A one-bit presence set comes before the byte, and the byte follows only when set;
			// read has to consume them in the same order.
			oprot.writeBitSet(optionals, 1);
			if (struct.isValueSet())
				oprot.writeByte(struct.value);
		}

		public void read(TProtocol prot,
				ByteValueStruct struct)
				throws TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			BitSet incoming = iprot.readBitSet(1);
			// When bit 0 is clear, neither value nor presence is touched, so whatever the struct
			// held before stays.
			if (incoming.get(0)) {
				struct.value = iprot.readByte();
				struct.setValueSet(true);
			}
		}
	}
}
