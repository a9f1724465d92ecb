// Stand-in for the maker's search service SDK SearchableItemAttributeSet: one item donated to the phone's
// search index, an IndexData whose attributes (identifier, type, title, name, description, icon, deep link,
// keywords, ranking hint, extra form fields) are stored under their names. The SDK's setter names are obfuscated;
// each one's meaning is taken from what its callers pass.
package com.huawei.searchabilitymanager.client.model;

import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;

import java.util.Arrays;
import java.util.List;

public class SearchableItemAttributeSet extends IndexData {
    public SearchableItemAttributeSet(String contentType, String packageName) {
        put("contentType", contentType);
        put("packageName", packageName);
    }

    /** The index fields of an attribute set: the identifier is the key; text fields are searched. */
    public static List<IndexForm> getIndexForms() {
        return Arrays.asList(new IndexForm("uniqueIdentifier", "STRING", true, true, false),
            new IndexForm("typeId", "STRING", false, true, false),
            new IndexForm("itemType", "STRING", false, true, false),
            new IndexForm("title", "ANALYZED", false, true, true),
            new IndexForm("name", "ANALYZED", false, true, true),
            new IndexForm("description", "ANALYZED", false, true, true),
            new IndexForm("keywords", "ANALYZED", false, true, true),
            new IndexForm("iconUrl", "STRING", false, true, false),
            new IndexForm("deeplink", "STRING", false, true, false),
            new IndexForm("rankingHint", "FLOAT", false, true, false));
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        put("uniqueIdentifier", uniqueIdentifier);
    }

    public void setTypeId(String typeId) {
        put("typeId", typeId);
    }

    /** The item type ("content"). */
    public void b(String itemType) {
        put("itemType", itemType);
    }

    /** An extra integer field, under the given form's field name. */
    public void c(int value, IndexForm indexForm) {
        put(indexForm.getIndexFieldName(), value);
    }

    /** The deep link that opens the item. */
    public void d(String deeplink) {
        put("deeplink", deeplink);
    }

    /** The description (subtitle). */
    public void e(String description) {
        put("description", description);
    }

    /** The display name. */
    public void f(String name) {
        put("name", name);
    }

    /** The search keywords. */
    public void h(String[] keywords) {
        put("keywords", String.join(" ", keywords));
    }

    /** The icon URL. */
    public void i(String iconUrl) {
        put("iconUrl", iconUrl);
    }

    /** The ranking hint. */
    public void k(float rankingHint) {
        getValues().put("rankingHint", rankingHint);
    }

    /** The title. */
    public void l(String title) {
        put("title", title);
    }
}
