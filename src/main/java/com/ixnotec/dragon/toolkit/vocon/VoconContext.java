package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An encapsulation of a Vocon Context. A VoconContext is identified by an id and holds a list of WordSlot ids, along
 * with rules, table queries, user words, parameters and sub-contexts.
 */
public class VoconContext implements JSONCompliant {
    /**
     * The four final fields are fixed at construction. slotIds keeps the same list object, but its
     * contents still change through addSlotId and through the live list returned by getSlotIds.
     */
    private final String contextId;
    private final String wakeupPhrase;
    private final int wakeupMode;
    private final List<String> slotIds;
    /**
     * The setters for rules, tableQueries and userWordList replace these fields with the caller's
     * own list. params always keeps one map and only its contents are replaced.
     */
    private List<String> rules;
    private List<VoconTableQuery> tableQueries;
    private List<VoconUserWord> userWordList;
    private Map<VoconParam, Integer> params;
    private boolean updateAccuracyEnabled;
    // Sub-contexts, keyed by the string given to addSubContext
    private Map<String, VoconContext> subContexts;
    /**
     * compiledPath, loaded and lastUpdate are read and set only through package-private final
     * methods, so code outside this package can do neither.
     */
    private String compiledPath;
    private boolean loaded;
    private long lastUpdate;
    /**
     * Set only by the list constructor and kept as the caller's list. It is null for contexts made
     * by the other constructors.
     */
    private List<String> wakeupPhrases;

    /**
     * Creates a context without a wake-up phrase.
     * 
     * @param id
     *            The unique identifier for this context, should be the file name for this context.
     */
    public VoconContext(String id) {
        // The String cast is needed because a bare null would match both the String and the
        // List<String> constructor and would not compile. This constructor passes -1 as the mode.
        this(id, (String) null, -1);
    }

    /**
     * Creates a context with a single wake-up phrase.
     * 
     * @param id
     *            The unique identifier for this context, should generally be the file name for this context.
     * @param wakeupPhrase
     *            the wake-up phrase for gate services
     * @param mode
     *            wake-up mode to determine if seamless wake-up is used
     */
    public VoconContext(String id, String wakeupPhrase, int mode) {
        // A null id is rejected. The wake-up phrase and mode are taken as given, including a null
        // phrase.
        ArgumentChecks.checkNotNull("id", id);
        contextId = id;
        this.wakeupPhrase = wakeupPhrase;
        this.wakeupMode = mode;

        slotIds = new ArrayList<String>();
        rules = new ArrayList<String>();
        tableQueries = new ArrayList<VoconTableQuery>();
        userWordList = new ArrayList<VoconUserWord>();
        params = new HashMap<VoconParam, Integer>();
        subContexts = new HashMap<String, VoconContext>();

        // Accuracy updates are on by default; only setUpdateAccuracyParam turns them off.
        updateAccuracyEnabled = true;
    }

    /**
     * Constructor for multiple wake-up phrases mode
     * 
     * @param id
     *            The unique identifier for this context, should generally be the file name for this context.
     * @param wakeupPhrases
     *            a list of wake-up phrases for use with gate services
     * @param mode
     *            wake-up mode to determine if seamless wake-up is used
     */

    public VoconContext(String id, List<String> wakeupPhrases, int mode) {
        ArgumentChecks.checkNotNull("id", id);
        contextId = id;
        // The list is kept as given, not copied, so later changes by the caller show up in
        // getWakeupPhrases.
        this.wakeupPhrases = wakeupPhrases;
        // wakeupPhrase is final and must be assigned on every constructor path. Setting it to null
        // here makes getWakeupPhrase return null in list mode.
        wakeupPhrase = null;
        this.wakeupMode = mode;

        slotIds = new ArrayList<String>();
        rules = new ArrayList<String>();
        tableQueries = new ArrayList<VoconTableQuery>();
        userWordList = new ArrayList<VoconUserWord>();
        params = new HashMap<VoconParam, Integer>();
        subContexts = new HashMap<String, VoconContext>();

        updateAccuracyEnabled = true;

    }

    /**
     * Uses exactly the fields equals compares; subContexts, compiledPath, loaded and wakeupPhrases
     * are left out of both. The lists and the map are mutable, so changing them changes the hash.
     * Do not modify a context while it is held in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contextId == null) ? 0 : contextId.hashCode());
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves. For example,
        // 0x1_00000002 gives 0x1_00000003, which casts to 3.
        result = prime * result + (int) (lastUpdate ^ (lastUpdate >>> 32));
        result = prime * result + ((params == null) ? 0 : params.hashCode());
        result = prime * result + ((rules == null) ? 0 : rules.hashCode());
        result = prime * result + ((slotIds == null) ? 0 : slotIds.hashCode());
        result = prime * result + ((tableQueries == null) ? 0 : tableQueries.hashCode());
        result = prime * result + ((userWordList == null) ? 0 : userWordList.hashCode());
        result = prime * result + wakeupMode;
        result = prime * result + ((wakeupPhrase == null) ? 0 : wakeupPhrase.hashCode());
        // true adds 1 and false adds 0, matching the flag check at the end of equals.
        result = prime * result + (updateAccuracyEnabled ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // getClass rather than instanceof keeps equals symmetric: a subclass instance never equals
        // a plain VoconContext.
        if (getClass() != obj.getClass())
            return false;

        VoconContext other = (VoconContext) obj;
        if (contextId == null) {
            if (other.contextId != null)
                return false;
        }
        else if (!contextId.equals(other.contextId)) {
            return false;
        }

        // lastUpdate is part of identity, so the same definition with a different update time is
        // not equal.
        if (lastUpdate != other.lastUpdate)
            return false;

        if (params == null) {
            if (other.params != null)
                return false;
        }
        else if (!params.equals(other.params)) {
            return false;
        }

        if (rules == null) {
            if (other.rules != null)
                return false;
        }
        else if (!rules.equals(other.rules)) {
            return false;
        }

        if (slotIds == null) {
            if (other.slotIds != null)
                return false;
        }
        else if (!slotIds.equals(other.slotIds)) {
            return false;
        }

        if (tableQueries == null) {
            if (other.tableQueries != null)
                return false;
        }
        else if (!tableQueries.equals(other.tableQueries)) {
            return false;
        }

        if (userWordList == null) {
            if (other.userWordList != null)
                return false;
        }
        else if (!userWordList.equals(other.userWordList)) {
            return false;
        }

        if (wakeupMode != other.wakeupMode)
            return false;

        if (wakeupPhrase == null) {
            if (other.wakeupPhrase != null)
                return false;
        }
        else if (!wakeupPhrase.equals(other.wakeupPhrase)) {
            return false;
        }

        if (updateAccuracyEnabled != other.updateAccuracyEnabled)
            return false;

        return true;
    }

    /**
     * Unlike the constructor, this also requires the file name to be non-empty.
     */
    public static VoconContext createVoconContext(String fileName, List<String> slotIds) {
        ArgumentChecks.checkNotEmpty("fileName", fileName);
        // The array holds only the list, so the list reference is checked and its entries are not.
        ArgumentChecks.checkAllNotNull("slotIds", new Object[] { slotIds });

        VoconContext vc = new VoconContext(fileName);
        // The ids are copied into the context's own list, so later changes to the caller's list do
        // not reach it. Duplicates are kept here, unlike with addSlotId.
        vc.slotIds.addAll(slotIds);
        return vc;
    }

    /**
     * Only the id and slot ids carry over. Rules, queries, user words, params, sub-contexts,
     * wake-up settings and the package-managed state start from defaults, so the copy is not
     * equal() to an original that set any of them.
     */
    public VoconContext copy() {
        VoconContext copy = new VoconContext(contextId);
        copy.slotIds.addAll(slotIds);
        return copy;
    }

    /**
     * An accessor for the sub-contexts associated with this context, keyed by their string IDs.
     * 
     * @return The Map of sub-contexts, indexed and obtained by their Id.
     */
    public Map<String, VoconContext> getSubContexts() {
        // This is the live map; changes made through it change this context.
        return subContexts;
    }

    /**
     * Adds a sub-context under the given key, unless the context is null, is this context, or the key is already used.
     * 
     * @param context
     * @param phrase
     * @return true if the sub-context was added.
     */
    public boolean addSubContext(VoconContext context, String phrase) {
        boolean result = false;
        // Only a direct self-reference is refused; nested sub-contexts are not searched. An
        // existing key is never overwritten. HashMap accepts a null key, so one sub-context can be
        // stored under a null phrase.
        if ((context != null) && (context != this) && !subContexts.containsKey(phrase)) {
            subContexts.put(phrase, context);
            result = true;
        }
        return result;
    }

    public boolean clearSubContexts() {
        // Both constructors create the map, so this returns true for every instance of this class.
        if (subContexts != null) {
            subContexts.clear();
            return true;
        }
        return false;
    }

    /**
     * An accessor for the ids of the Vocon WordSlots associated with this context.
     * 
     * @return The list of slot ids, as Strings.
     */
    public List<String> getSlotIds() {
        // This is the live list; adding through it skips the duplicate check in addSlotId.
        return this.slotIds;
    }

    /**
     * Add a string ID to the list of WordSlot IDs in the context.
     * 
     * @param slotId
     * @return true if the id was added.
     */
    public boolean addSlotId(String slotId) {
        boolean result = false;
        // Linear search with equals, so each add costs O(n). A null id can be added once.
        if (!this.slotIds.contains(slotId)) {
            this.slotIds.add(slotId);
            result = true;
        }
        return result;
    }

    /**
     * An accessor for the VoconContext's ID.
     * 
     * @return The unique identifier for this context object.
     */
    public String getId() {
        return contextId;
    }

    /**
     * An accessor of the VoconContext's wakeup phrase.
     * 
     * @return The wake-up phrase for gate services
     */
    public String getWakeupPhrase() {
        return wakeupPhrase;
    }

    public String[] getWakeupPhrases() {
        if (wakeupPhrases == null) {
            return new String[0];
        }
        return wakeupPhrases.toArray(new String[0]);
    }

    /**
     * An accessor of the VoconContext's wake-up mode.
     * 
     * @return Wake-up mode that determines if seamless wake-up is used
     */
    public int getWakeupMode() {
        return wakeupMode;
    }

    /**
     * Sets the fuzzy-gram rules of the Vocon context.
     * 
     * @param rules
     *            list of fuzzy-gram rule Strings.
     */
    public void setRules(List<String> rules) {
        ArgumentChecks.checkNotNull("rules", rules);
        // Stores the caller's list itself, so later edits by the caller change this context and
        // its hash.
        this.rules = rules;
    }

    /**
     * An accessor for the grammar rules associated with this VoconContext.
     * 
     * @return The list of Strings representing the grammar rules.
     */
    public List<String> getRules() {
        return rules;
    }

    /**
     * An accessor for the compiled file path associated with this VoconContext.
     * 
     * @return path of the associated compiled file. Can be null.
     */
    final String getCompiledPath() {
        return compiledPath;
    }

    /**
     * A setter for the compiled file path associated with the VoconContext
     * 
     * @param compiledPath
     *            path of the associated compiled file.
     */
    final void setCompiledPath(String compiledPath) {
        this.compiledPath = compiledPath;
    }

    /**
     * Sets the table queries of a fuzzy-match (.zcf) context.
     * 
     * @param queries
     *            List of VoconTableQuery objects
     */
    public void setTableQueries(List<VoconTableQuery> queries) {
        ArgumentChecks.checkNotNull("queries", queries);

        // Only ids ending in ".zcf", compared case-sensitively, may take table queries. The null
        // check above runs first.
        ArgumentChecks.checkCondition("VoconContext", "fuzzy-match (.zcf) context", (contextId.endsWith(".zcf")));
        tableQueries = queries;
    }

    /**
     * An accessor for the associated VoconTableQuery objects.
     */
    public List<VoconTableQuery> getTableQueries() {
        return tableQueries;
    }

    /**
     * Sets the user word list associated with the current context.
     * 
     * @param userWords
     *            the list of user words associated with this context.
     */
    public void setUserWordList(List<VoconUserWord> userWords) {
        ArgumentChecks.checkNotNull("userWordList", userWords);

        // Stored without a copy, like the rules.
        userWordList = userWords;
    }

    /**
     * the associated user word list.
     */
    public List<VoconUserWord> getUserWordList() {
        return userWordList;
    }

    /**
     * Replaces the Vocon parameters of this context with the given ones.
     * 
     * @param params
     *            The parameter map.
     */
    public void setParams(Map<VoconParam, Integer> params) {
        ArgumentChecks.checkNotNull("params", params);
        // The contents are replaced in place rather than swapping the map, so a map obtained
        // earlier from getParams sees the new values.
        this.params.clear();
        this.params.putAll(params);
    }

    /**
     * A user accessor for the VoconContext parameter map.
     */
    public Map<VoconParam, Integer> getParams() {
        return this.params;
    }

    /**
     * A setter for the 'loaded' flag associated with a VoconContext.
     * 
     * @param loaded
     */
    final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * @return The 'loaded' flag associated with the Vocon Context.
     */
    final boolean isLoaded() {
        return loaded;
    }

    /**
     * Sets whether the accuracy model should be updated for this context.
     * 
     * @param enabled
     *            True if the accuracy model should be updated.
     */
    public void setUpdateAccuracyParam(boolean enabled) {
        this.updateAccuracyEnabled = enabled;
    }

    /**
     * An accessor for the updateAccuracyEnabled parameter associated with a VoconContext.
     */
    final boolean isUpdateAccuracyEnabled() {
        return updateAccuracyEnabled;
    }

    /**
     * Setter for the last-updated parameter associated with a VoconContext.
     * 
     * @param lastUpdate
     */
    final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * An accessor for the last update parameter associated with this context.
     */
    final long getLastUpdate() {
        return lastUpdate;
    }

    @Override
    public JSONObject toJSON() {
        JSONBuilder builder = new JSONBuilder();
        builder.putValue("id", contextId);
        // Only the id and slot ids are written. createFromJSON therefore rebuilds the context as
        // copy() would, without rules, params or wake-up settings.
        builder.putList("slotids", getSlotIds());

        return builder;
    }

    /**
     * Create a VoconContext from the JSON produced by toJSON()
     * 
     * @param json
     *            The json to build the VoconContext from
     * @return The VoconContext
     * @throws JSONException
     */
    public static VoconContext createFromJSON(JSONObject json) throws JSONException {
        // A missing "id" or "slotids" key raises JSONException from org.json.
        final String id = json.getString("id");

        JSONArray jslotIds = json.getJSONArray("slotids");
        List<String> slotIds = new ArrayList<String>(jslotIds.length());
        for (int i = 0; i < jslotIds.length(); i++) {
            slotIds.add(jslotIds.getString(i));
        }

        VoconContext context = VoconContext.createVoconContext(id, slotIds);
        if (context == null) {
            throw new JSONException("Unable to create VoconContext.");
        }
        return context;
    }
}
