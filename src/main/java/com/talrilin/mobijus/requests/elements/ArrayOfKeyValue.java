package com.talrilin.mobijus.requests.elements;

import java.util.Vector;

/**
 * The meta element of the document parameters: a list of key and value pairs.
 */
public class ArrayOfKeyValue extends Vector<KeyValueElement> {

	private static final long serialVersionUID = 1L;
}
