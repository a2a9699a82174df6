/*
 * Callback that passes an int position to doDelete.
 */
package com.selnedor.utility;

public interface DeleteClickListener {
	void doDelete(int position);
}
