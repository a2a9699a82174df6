/*
 * Orders Module objects by ascending priority and, when priorities are equal, by account. For
 * example, priorities 1 and 2 give -1, so priority 1 sorts first.
 */
package com.selnedor.utility;

import com.selnedor.model.Module;

import java.util.Comparator;

public class PublicAccountComparator implements Comparator<Module> {
	
	@Override
	public int compare(Module client, Module fly) {
		if (compare(client.getPriority(), fly.getPriority())==0) {
			return client.getAccount().compareTo(fly.getAccount());
		} else {
			return compare(client.getPriority(), fly.getPriority());
		}
	}
	/**
	 * Both values are unboxed before the equality test, because == on two Integer objects would
	 * compare references instead of numbers.
	 */
	public int compare(Integer x, Integer y) {
	    return (x < y) ? -1 : ((x.intValue() == y.intValue()) ? 0 : 1);

	}
}
