package com.ixnotec.dragon.toolkit.vocon;

/** One Vocon engine parameter: its native id, its group (0 Fx, 1 Ctx, 2 GateRec) and its native name. */
public final class VoconParam {
	final int index;
	final int accessType;
	final String name;

	VoconParam(int index, int accessType, String name) {
		this.index = index;
		this.accessType = accessType;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
