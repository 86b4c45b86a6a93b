package listeners;

import models.WordEntry;

/**
 * Row taps from the list adapters. isSideIndex is true for a SideIndexAdapter letter; entry may be
 * null, in which case the listener finds the record by position.
 */
public interface SelectionListener {
    void onItemSelected(boolean isSideIndex, int position, WordEntry entry);
}
