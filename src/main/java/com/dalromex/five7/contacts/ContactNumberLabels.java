/*
 * Turns a ContactGroup into parallel arrays of display labels and URIs, keeping only the entries
 * whose type passes a filter bit set. buildLabels must run before getUris or getLabels, which
 * otherwise return null, and each call replaces both arrays. countMatching and findFirstUri apply
 * the same filter test, so countMatching gives the length that buildLabels will produce for the
 * same group and filter. phoneTypeName maps an entry type to its string resource.
 */
package com.dalromex.five7.contacts;

import android.content.Context;

import com.dalromex.five7.R;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.util.ArrayList;

/**
 * Tworzy labele dla danego ContactGroup wybierajac glowne numery
 */
public class ContactNumberLabels {
	
	// uri bedace odzielnymi kandydatami do user-a
	private Uri[] uris;
	// opis numeru - home, work, mobile
	private String[] labels;
	
	// types accepted when the callable bit of the filter is set
	private final static int[] callableTypes = {1, 2, 3, 4, -1, 6};
    
    private final static int[] xmppTypes = {5};
	
	/**
	 * Tworzy i aktualizuje listy labeli dla kont
	 * @param context kontekst activity do wyswietlania typow
	 * @param contact kontakt
	 * @param typeFilter the types filter bit set
	 */
	public void buildLabels(Context context, ContactGroup contact, int typeFilter){
        // Both lists grow in step, so labels[i] always describes uris[i].
        ArrayList<String> labelList = new ArrayList<String>(10);
        ArrayList<Uri> uriList = new ArrayList<Uri>(10);
        for (ContactEntry entry : contact.getEntries()) {
            if (matchesType(typeFilter, entry.getType())) {
                String type = context.getResources().getString(phoneTypeName(entry.getType()));
    	        Uri uri = entry.getUri();

                uriList.add(uri);
                // When the resolved type name equals "SIP:", the label is the fixed text "Call for
                // free" with no number; otherwise it is the type name, a space and the number.
                if(type.equals("SIP:")) {
                	labelList.add("Call for free");
                }
                else {
                	labelList.add(type + " " + uri.getNumber());
                }

                Logger.info("Dodany label: " + type);
            }
		}
        uris = new Uri[uriList.size()];
        uriList.toArray(uris);
        labels = new String[labelList.size()];
        labelList.toArray(labels);
	}
    
    public Uri[] getUris() {
        return uris;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Only bit 1 of the filter is tested, and with it clear nothing matches. Example: filter 3
     * with type 2 gives true and filter 2 with type 2 gives false. Filter 1 with type 5 gives
     * false, since 5 is not in callableTypes.
     */
    private static boolean matchesType(int typeFilter, int type) {
        return (typeFilter & 1) != 0 && containsType(callableTypes, type);
    }

    private static boolean containsType(int[] types, int type) {
        boolean result = false;
        for (int t : types) {
            if (t == type) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Type 1 maps to the SIP URI name, 2 to home, 3 to mobile, 4 to work and 5 to XMPP. Every
     * other value, -1 and 6 included, maps to the "other" name.
     */
    public static int phoneTypeName(int type) {
        int labelResource;

        switch (type){
            case 1:
                labelResource = R.string.phone_type_sip_uri;
                break;
            case 2:
                labelResource = R.string.phone_type_home;
                break;
            case 3:
                labelResource = R.string.phone_type_mobile;
                break;
            case 4:
                labelResource = R.string.phone_type_work;
                break;
            case 5:
                labelResource = R.string.phone_type_xmpp;
                break;
            default:
                labelResource = R.string.phone_type_other;
                break;
        }

        return labelResource;
    }

    public static int countMatching(ContactGroup group, int typeFilter) {
        int count = 0;
        for (ContactEntry entry : group.getEntries()) {
            count = matchesType(typeFilter, entry.getType()) ? count + 1 : count;
        }
        return count;
    }

    public static Uri findFirstUri(ContactGroup group, int typeFilter) {
        for (ContactEntry entry : group.getEntries()) {
            int type = entry.getType();
            // Entries of type 1 are passed over, so a group whose matching entries are all type 1
            // yields null.
            if (matchesType(typeFilter, type) && type != 1) {
                return entry.getUri();
            }
        }
        return null;
    }
}
