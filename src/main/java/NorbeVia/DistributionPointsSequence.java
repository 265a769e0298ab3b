package NorbeVia;

class DistributionPointsSequence extends di {
	@Override
	public void a(uk stream) throws vla {
		uk temp = new uk();
		for (int i = 0; i < a.size(); i++) {
			if (!(a.get(i) instanceof mla)) {
				throw new vla(222, "Type validation error in DistributionPoints.");
			}
			((mla) a.get(i)).a(temp);
		}

		temp.e(m);
		stream.a(temp.C());
	}

	public DistributionPointsSequence() {
		m = ((byte) 48);
	}

	@Override
	protected bi b_() {
		return new mla();
	}
}
