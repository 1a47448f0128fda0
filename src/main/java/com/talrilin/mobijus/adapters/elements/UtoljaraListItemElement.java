package com.talrilin.mobijus.adapters.elements;

import com.talrilin.mobijus.responses.SearchDBResponse;

/**
 * One row of the recently viewed documents list: the same document, status and titles as a row of
 * the hit list.
 */
public class UtoljaraListItemElement extends SearchDBResponse.ListItemElement {

	public UtoljaraListItemElement() {
		new SearchDBResponse().super();
	}
}
