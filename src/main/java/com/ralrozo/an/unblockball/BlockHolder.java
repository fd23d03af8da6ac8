/*
 * Mutable slot for one BlockState reference, null until assigned.
 */
package com.ralrozo.an.unblockball;

public class BlockHolder {
	BlockState block = null;
}
