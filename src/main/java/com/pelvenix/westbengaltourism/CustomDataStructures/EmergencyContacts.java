/*
 * Holds a contact's name and a second string, both set once.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

/**
 * Immutable emergency contact. The contact number is returned by getDesc().
 */
public class EmergencyContacts {
    private final String name;
    /**
     * Stored as text, so leading zeros and symbols in a number are kept.
     */
    private final String desc;

    public EmergencyContacts(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
