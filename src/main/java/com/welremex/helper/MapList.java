/*
 * Stores the same elements twice, in insertion order and by int id, so callers can read them by
 * position, by id or by iterating.
 */
package com.welremex.helper;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapList<E> implements Iterable<E> {

	private final List<E> list;
	private final SparseArray<E> map;
	private int size = 0;
	
	public MapList() {
		this.list = new ArrayList<E>();
		this.map = new SparseArray<E>();
	}

	public MapList(int initialCapacity) {
		this.list = new ArrayList<E>(initialCapacity);
		this.map = new SparseArray<E>(initialCapacity);
	}

	/**
	 * A repeated id adds a second list entry and size step, while the map keeps only the last
	 * object for that id.
	 */
	public void put(int id, E object) {
		list.add(object);
		map.put(id, object);
		size++;
	}
	
	public E getPosition(int position) {
		return list.get(position);
	}

	public E getId(int id) {
		// Returns null when no object was put under this id.
		return map.get(id);
	}

	public int size() {
		return size;
	}

	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}
	

}
