/*
 * Holds an ordered list of communication types that can be fetched by index, looked up by code, or
 * iterated in insertion order.
 */
package ru.talletra.boring.android.communications;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public class CommunicationFactory implements Iterable<CommunicationUIType> {


    private ArrayList<CommunicationUIType> types = new ArrayList<CommunicationUIType>();

    public void add(CommunicationUIType type) {
        this.types.add(type);
    }

    public CommunicationUIType get(int i) {
        return types.get(i);
    }

    @Nullable
    public CommunicationUIType get(String code) {
        for (CommunicationUIType type : types) {
            if (code.equals(type.getCode())) return type;
        }
        return null;
    }

    @Override
    public Iterator<CommunicationUIType> iterator() {
        return types.iterator();
    }

    public int size() {
        return types.size();
    }

}
