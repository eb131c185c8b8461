package com.obberex.seller.bean;

/**
 * Pairs an int id with a name; equality and hashing use the id alone.
 */
public class Select {

	public int id;
	public String name;

	public Select(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public Select() {
	}
    
	@Override
	public boolean equals(Object o) {
		// Select(3,"a") equals Select(3,"b"); null or a non-Select goes to Object.equals and is
		// unequal.
		return o instanceof Select? ((Select)o).id == this.id:super.equals(o);
	}

	@Override
	public int hashCode() {
		// Returns id, so equal Selects share a hash code.
		return id;
	}
}
