package com.velvilor.wallet.framework.widget.stickylistheaders;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter contract of the wallet's sticky-header lists; it is the library's contract, so these
 * adapters plug straight into se.emilsjolander.stickylistheaders.StickyListHeadersListView.
 */
public interface SPStickyListHeadersAdapter extends StickyListHeadersAdapter {
}
