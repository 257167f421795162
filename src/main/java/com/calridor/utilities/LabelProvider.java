package com.calridor.utilities;

/** Gives the label shown for a named group of menu options. */
public interface LabelProvider {
	String getGroupLabel(String groupName);
}
