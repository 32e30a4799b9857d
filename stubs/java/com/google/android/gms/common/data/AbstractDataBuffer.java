// Stand-in for Play services' data buffer: a closable list of results.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T> {
	private final List<T> m_items;

	protected AbstractDataBuffer(List<T> items) {
		m_items = new ArrayList<T>(items);
	}

	public int getCount() {
		return m_items.size();
	}

	public T get(int position) {
		return m_items.get(position);
	}

	@Override
	public Iterator<T> iterator() {
		return m_items.iterator();
	}

	public void close() {
		m_items.clear();
	}
}
