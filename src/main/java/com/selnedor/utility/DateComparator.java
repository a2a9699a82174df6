/*
 * Sorts Contact objects by last message date, newest first, because rhs is compared against lhs.
 */
package com.selnedor.utility;

import com.selnedor.model.Contact;

import java.util.Comparator;

public class DateComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact lhs, Contact rhs) {
		return rhs.getLastMessageDate().compareTo(lhs.getLastMessageDate());
	}

}
