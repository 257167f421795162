package com.calridor.model;

import java.util.List;

/** The items of one pack, in the order of its pack file. */
public class EffectPack {
	private final List<EffectItem> items;

	public EffectPack(List<EffectItem> items) {
		this.items = items;
	}

	public EffectItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
}
