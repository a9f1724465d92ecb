package com.ixnotec.dragon.toolkit.util;

import org.json.JSONObject;

/**
 * An object that can write itself as JSON; classes pair it with a static createFromJSON.
 */
public interface JSONCompliant {
    JSONObject toJSON();
}
