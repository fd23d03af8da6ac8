package com.ralrozo.an.commonlibrary;

/** Only a field's type; nothing is called on it. */
public interface Overlay {
}
