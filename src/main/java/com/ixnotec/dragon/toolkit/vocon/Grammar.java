package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Vocon grammar. 
 *  This contains a set of {@link VoconContext}, and a set of {@link DynamicSlot}
 */
public class Grammar implements JSONCompliant {

    /**
     * Both maps are keyed by ID. createGrammar rejects a repeated ID, while the package-level add
     * methods let a later entry replace an earlier one with the same ID.
     */
    private final HashMap<String, VoconContext> contextsById = new HashMap<String, VoconContext>();
    private final HashMap<String, DynamicSlot> dynamicSlotsById = new HashMap<String, DynamicSlot>();

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality depend only on the contents of the two maps, so insertion order never
		// affects the result.
		result = prime * result + ((contextsById == null) ? 0 : contextsById.hashCode());
		result = prime * result + ((dynamicSlotsById == null) ? 0 : dynamicSlotsById.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Grammar other = (Grammar) obj;
		if (contextsById == null) {
			if (other.contextsById != null) {
				return false;
			}
		} else if (!contextsById.equals(other.contextsById)) {
			return false;
		}
		if (dynamicSlotsById == null) {
			if (other.dynamicSlotsById != null) {
				return false;
			}
		} else if (!dynamicSlotsById.equals(other.dynamicSlotsById)) {
			return false;
		}
		return true;
	}	
    
    /**
     * Checks that the grammar is a valid set of {@link VoconContext} and {@link DynamicSlot},
     * and creates it if positive
     * 
     * @param contexts - set of {@link VoconContext}
     * @param slots - set of {@link DynamicSlot}
     * @return the grammar if it is valid and successfully created, null otherwise
     */
    public static Grammar createGrammar(List<VoconContext> contexts, List<DynamicSlot> slots) {
        // A null or empty context list fails the argument check. Slots, by contrast, may be null
        // or empty.
        ArgumentChecks.checkArgument("contexts", "not null or empty", null != contexts && ! contexts.isEmpty());
        Grammar grammar = new Grammar();
        for (VoconContext context: contexts) {
        	// put returns the previous value for the key, so a non-null result means the ID
        	// appeared twice. The half-built grammar is then dropped and null is returned.
        	if (grammar.contextsById.put(context.getId(), context.copy()) != null) {
            	Logger.error(grammar, "Duplicate VoconContext ID in slots: " + context.getId());
            	return null;
        	}
        }
        if (null != slots) {
	        for (DynamicSlot slot: slots) {
	        	if (grammar.dynamicSlotsById.put(slot.getId(), slot.copy()) != null){
	            	Logger.error(grammar, "Duplicate DynamicSlot ID in slots: " + slot.getId());
	            	return null;
	        	}
	        }
        }
        return grammar;
    }
    
    /**
     * @return the list of {@link VoconContext} in the grammar
     */
    public List<VoconContext> getContexts() {
        // A new list is built on each call, so changing it leaves the map untouched. Its order
        // follows HashMap iteration, not insertion, and its elements are the stored objects
        // themselves.
        List<VoconContext> result = new ArrayList<VoconContext>();
        for (VoconContext context: this.contextsById.values()) {
            result.add(context);
        }
        return result;
    }
    
    /**
     * 
     * @param id 
     * @return the {@link VoconContext} corresponding to the given ID, if present in the grammar
     */
    public VoconContext getContextByName(String id) {
        return this.contextsById.get(id);
    }
    
    /**
     * Add a valid context to the grammar
     * @param context
     */
    final void addContext(VoconContext context) {
    	if (context != null) {
    		// A null context is ignored. An existing context with the same ID is silently
    		// replaced.
    		this.contextsById.put(context.getId(), context.copy());
    	}
    }
    
    /**
     * Add a valid list of context to the grammar.
     * @param contexts List of VoconContext.
     */
    final void addContexts(List<VoconContext> contexts) {
    	if (contexts != null) {
	    	for (VoconContext context : contexts) {
	    		this.contextsById.put(context.getId(), context.copy());
	    	}
    	}
    }
    
    /**
     * Empty the context list of the grammar
     */
    final void clearContexts() {
    	this.contextsById.clear();
    }
    
    /**
     * Fetches the word lists for {@link DynamicSlot}
     * @return names of the slots
     */
    public Set<String> getRequiredWordListIds() {
        // The required word list IDs are exactly the slot IDs. A fresh set is returned, so callers
        // may modify it.
        Set<String> result = new HashSet<String>();
        for (String id: this.dynamicSlotsById.keySet()) {
            result.add(id);
        }
        return result;
    }
    
    /**
     * Add word list to a dynamic slot.
     * @param wordList
     * @param id
     * @return true of operation is successful.
     */
    public boolean attachWordList(WordList wordList, String id) {
        // The domain defaults to "normal".
        return this.attachWordList(wordList, id, "normal");
    }
    
    /**
     * Add word list to a dynamic slot from a specified domain.
     * @param wordList
     * @param id
     * @param domain the domain to use
     * @return true of operation is successful.
     */
    public boolean attachWordList(WordList wordList, String id, String domain) {
    	ArgumentChecks.checkNotNull("wordList", wordList);
    	ArgumentChecks.checkNotEmpty("id", id);
    	ArgumentChecks.checkNotEmpty("domain", domain);
    	
        // An unknown ID creates a new slot with the given domain. For a slot that already exists,
        // the domain argument has no effect.
        DynamicSlot slot = this.dynamicSlotsById.get(id);
        if (slot == null) {
            slot = new DynamicSlot(id, domain);
            this.dynamicSlotsById.put(id, slot);
        }
        // The word list goes straight onto the slot held in the map. The method returns true on
        // every path; bad arguments are handled by the checks above instead.
        slot.attachWordList(wordList);
        return true;
    }
    
    /**
     * Add a valid dynamic slot object to the grammar
     * @param slot
     */
	final void addDynamicSlot(DynamicSlot slot) {
		if (slot != null) {
			this.dynamicSlotsById.put(slot.getId(), slot.copy());
		}
	}
	
    /**
     * Add a valid list of dynamic slots to the grammar.
     * @param dynamicSlots List of DynamicSlots.
     */
	final void addDynamicSlots(List<DynamicSlot> dynamicSlots) {
		if (dynamicSlots != null) {
			for (DynamicSlot s : dynamicSlots) {
				this.dynamicSlotsById.put(s.getId(), s.copy());
			}
		}
	}

    /**
     * @return the list of {@link DynamicSlot} in this grammar
     */
    public List<DynamicSlot> getDynamicSlots() {
        List<DynamicSlot> result = new ArrayList<DynamicSlot>();
        for (DynamicSlot slot: this.dynamicSlotsById.values()) {
            result.add(slot);
        }
        return result;
    }
    
    /**
     * @param name, the id of the dynamic slot to fetch
     * @return the {@link DynamicSlot} object of the given name
     */
    public DynamicSlot getDynamicSlotByName(String name) {
        return this.dynamicSlotsById.get(name);
    }
    
    /**
     * Remove all the dynamic slots from the current grammar.
     */
    final void clearDynamicSlots() {
    	this.dynamicSlotsById.clear();
    }

    @Override
    public JSONObject toJSON(){
        JSONBuilder json = new JSONBuilder();
        json.putValue("contexts", getContexts());
        // The "dynmslot" key must match the one read back in createFromJSON.
        json.putValue("dynmslot", getDynamicSlots());
        return json;
    }
    
    /**
     * Creates the Vocon grammar object corresponding to the given JSON object.
     * 
     * @param json - a JSON object to deserialize
     * @return a valid Vocon grammar
     * @throws JSONException if the JSON object is not a valid grammar object
     */
    public static Grammar createFromJSON(JSONObject json) throws JSONException {
    	// Both arrays are required, and getJSONArray throws JSONException when one is missing. An
    	// empty contexts array fails the argument check in createGrammar.
    	JSONArray contextsArray = json.getJSONArray("contexts");
    	List<VoconContext> contexts = new ArrayList<VoconContext>(contextsArray.length());
    	for (int i=0; i < contextsArray.length(); i++) {
    		contexts.add(VoconContext.createFromJSON(contextsArray.getJSONObject(i)));
    	}

    	JSONArray slotsArray = json.getJSONArray("dynmslot");
    	List<DynamicSlot> slots = new ArrayList<DynamicSlot>(slotsArray.length());
    	for (int i=0; i < slotsArray.length(); i++) {
    		slots.add(DynamicSlot.createFromJSON(slotsArray.getJSONObject(i)));
    	}
    	
    	// A null result here means a duplicate context or slot ID. It is turned into a
    	// JSONException so callers see one failure type.
    	Grammar grammar = createGrammar(contexts, slots);
    	
    	if (grammar == null) {
    		throw new JSONException("Error is DynamicSlot or VoconContext list.  Unable to create grammar.");
    	}
    	
    	return grammar;
    }
}
