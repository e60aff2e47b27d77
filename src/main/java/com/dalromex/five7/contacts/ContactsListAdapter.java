/*
 * Holds every row given by setEntries plus a visible subset, which applyFilter rebuilds whenever
 * the text, the number-type mask or the Vippie switch changes. Each row decides through its own
 * setFilter whether it matches, and draws itself through getView. Sections and their start
 * positions are built in the same pass and back the fast-scroll index. Rows whose contact id is in
 * the invalid-id list are checked, and the filter listener hears the visible count after each
 * pass.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a contacts list after the name filter, the number type filter and the Vippie-only
 * switch; sections are the first letters of the names.
 */
public class ContactsListAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Row classes in registration order; a row's view type is its class's index in this list.
     */
    private final List<Class> itemTypes = new ArrayList<Class>();
    /**
     * Never null, because setEntries and release both fall back to an empty array.
     */
    private ListEntry[] entries = new ListEntry[0];
    private final List<ListEntry> visible = new ArrayList<ListEntry>();
    private final List<String> sections = new ArrayList<String>();
    /**
     * The visible position where each section starts, kept parallel to sections.
     */
    private final List<Integer> sectionPositions = new ArrayList<Integer>();
    private ContactsFilterListener filterListener;
    private String filter;
    private int numberTypesFilter;
    private boolean vippieOnly;
    private boolean multipleChoice;
    /**
     * Contact ids whose rows are checked; null checks none.
     */
    private long[] invalidContactsId;

    public ContactsListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItemType(Class type) {
        itemTypes.add(type);
    }

    public void setEntries(ListEntry[] entries) {
        // Check marks are set before filtering, so rows hidden by the filter keep their mark.
        this.entries = entries == null ? new ListEntry[0] : entries;
        markInvalidContacts();
        applyFilter();
    }

    public void setFilterListener(ContactsFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
    }

    public boolean isVippieOnly() {
        return vippieOnly;
    }

    public void setVippieOnly(boolean vippieOnly) {
        this.vippieOnly = vippieOnly;
        applyFilter();
    }

    public void setNumberTypesFilter(int type) {
        this.numberTypesFilter = type;
        applyFilter();
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        // Only redraws; the filter is not run again.
        notifyDataSetChanged();
    }

    public void setInvalidContactsId(long[] ids) {
        this.invalidContactsId = ids;
        markInvalidContacts();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        invalidContactsId = null;
        markInvalidContacts();
        notifyDataSetChanged();
    }

    public void release() {
        entries = new ListEntry[0];
        visible.clear();
        filterListener = null;
    }

    private void markInvalidContacts() {
        for (ListEntry entry : entries) {
            Long id = entry.getContactId();
            boolean invalid = false;
            if (id != null && invalidContactsId != null) {
                for (long invalidId : invalidContactsId) {
                    // Any match in the list checks the row, and a row with a null contact id is
                    // never checked.
                    invalid |= invalidId == id.longValue();
                }
            }
            // Every row is set, so a row whose id has left the list becomes unchecked.
            entry.setChecked(invalid);
        }
    }

    private void applyFilter() {
        // The Vippie switch adds bit 1 to the mask without changing the stored mask, e.g. 0
        // becomes 1 and 6 becomes 7.
        int typeFilter = vippieOnly ? numberTypesFilter | 1 : numberTypesFilter;
        visible.clear();
        sections.clear();
        sectionPositions.clear();
        for (ListEntry entry : entries) {
            if (entry.setFilter(filter, typeFilter)) {
                String section = sectionOf(entry);
                // A new section starts whenever the first letter differs from the previous visible
                // row's. For example "Anna", "Adam", "Bob" give sections A and B at positions 0
                // and 2, and rows not grouped by letter give repeated letters.
                if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(section)) {
                    sections.add(section);
                    sectionPositions.add(visible.size());
                }
                visible.add(entry);
            }
        }
        notifyDataSetChanged();
        if (filterListener != null) {
            filterListener.onFilterApplied(filter, visible.size());
        }
    }

    private static String sectionOf(ListEntry entry) {
        String name = entry.getName();
        // Null or blank names go under "#", and the letter is upper-cased in the default locale.
        return name == null || name.trim().length() == 0 ? "#" : name.trim().substring(0, 1).toUpperCase();
    }

    public int getCount() {
        return visible.size();
    }

    public Object getItem(int position) {
        return visible.get(position);
    }

    public long getItemId(int position) {
        Long id = visible.get(position).getContactId();
        // A row without a contact id uses its position as its id.
        return id == null ? position : id.longValue();
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, itemTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A class not registered through addItemType gets type 0.
        return Math.max(0, itemTypes.indexOf(visible.get(position).getClass()));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return visible.get(position).getView(context, inflater, convertView, multipleChoice, position, Color.BLACK, parent);
    }

    public Object[] getSections() {
        return sections.toArray();
    }

    public int getPositionForSection(int section) {
        if (sectionPositions.isEmpty()) {
            return 0;
        }
        // Out-of-range sections are clamped: with starts [0, 2], section 5 gives 2 and section -1
        // gives 0.
        return sectionPositions.get(Math.max(0, Math.min(section, sectionPositions.size() - 1)));
    }

    public int getSectionForPosition(int position) {
        int section = 0;
        // Finds the last section that starts at or before the position: with starts [0, 2],
        // position 1 gives 0 and position 3 gives 1. With no sections the result is 0.
        for (int i = 0; i < sectionPositions.size() && sectionPositions.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }
}
