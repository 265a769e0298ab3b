/*
 * Sequence of DistributionPoint elements, encoded under tag 48.
 */
package NorbeVia;

class DistributionPointsSequence extends SequenceOf {
	@Override
	public void encode(ByteWriter stream) throws SignatureException {
		ByteWriter temp = new ByteWriter();
		// Each element must be a DistributionPoint, or error 222 is thrown before anything reaches
		// the output stream.
		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof DistributionPoint)) {
				throw new SignatureException(222, "Type validation error in DistributionPoints.");
			}
			((DistributionPoint) elements.get(i)).encode(temp);
		}

		temp.writeTag(tag);
		stream.write(temp.toByteArray());
	}

	public DistributionPointsSequence() {
		tag = 48;
	}

	@Override
	protected BaseCodec newElement() {
		return new DistributionPoint();
	}
}
