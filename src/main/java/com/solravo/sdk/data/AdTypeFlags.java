package com.solravo.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * An internal class of data record(Only for the SDK).
 */
public class AdTypeFlags {
    /**
     * Keyed by display type id. Each id holds one flag, so a duplicate id in the constructor
     * leaves a single entry.
     */
    private Map<Integer, Flag> map = new HashMap<>();

    /**
     * The constructor method.
     * @param typeID Advertise display type identification array.
     */
    public AdTypeFlags(int... typeID) {
        for (int type : typeID) {
            // Every type starts as neither required nor prepared. getSize() counts distinct ids,
            // so (1, 2, 2) gives 2.
            putFlag(type, new Flag(false, false));
        }
    }

    /**
     * Get the number of quantities for all advertising display type.
     * @return The number.
     */
    public int getSize() {
        return map.size();
    }

    /**
     * View if the ad is needed to preload.
     * @param typeID Advertise display type identification.
     * @return Return true while need preload.
     */
    public boolean isRequired(Integer typeID) {
        // Only ids passed to the constructor have a flag. Any other id gets null from the map and
        // this call throws NullPointerException, as do the other getters and setters.
        return map.get(typeID).isRequired();
    }

    /**
     * View if the ad has been preloaded.
     * @param typeID Advertise display type identification.
     * @return Return true while it has been preloaded.
     */
    public boolean isPrepared(Integer typeID) {
        return map.get(typeID).isPrepared();
    }

    /**
     * Set whether to preload the ad.
     * @param typeID Advertise display type identification.
     * @param isRequired Mark variables.
     */
    public void setRequired(Integer typeID, boolean isRequired) {
        map.get(typeID).setRequired(isRequired);
    }

    /**
     * Set whether the ad has been preloaded.
     * @param typeID Advertise display type identification.
     * @param isPrepared Mark variables.
     */
    public void setPrepared(Integer typeID, boolean isPrepared) {
        map.get(typeID).setPrepared(isPrepared);
    }

    /**
     * Set a new identification flag.
     * @param typeID Advertise display type identification.
     * @param flag The flag.
     */
    private void putFlag(Integer typeID, Flag flag) {
        map.put(typeID, flag);
    }

    /**
     * Get all flags.
     * @return An collection of flags.
     */
    public Map<Integer, Flag> getFlags() {
        // Returns the backing map itself, not a copy, so changes made through it affect this
        // object.
        return map;
    }

    /**
     * Use for record a flag.
     */
    private class Flag {
        private boolean required;
        private boolean prepared;

        public Flag(boolean isRequired, boolean isPrepared) {
            required = isRequired;
            prepared = isPrepared;
        }

        public void setRequired(boolean isRequired) {
            required = isRequired;
        }

        public void setPrepared(boolean isPrepared) {
            prepared = isPrepared;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isPrepared() {
            return prepared;
        }
    }
}
