package com.ur.util.swing;

import java.awt.Point;

import javax.swing.ListCellRenderer;

public interface ActionableListCellRenderer extends ListCellRenderer {

	/*
	 * These allow for easy mapping of mouse click locations to different actions
	 * for the completed component.
	 */
	public enum Action {SELECT, DELETE, SHOW}; 
	
	/**
	 * Maps a mouse click location to the action that click should trigger.
	 */
	public Action getAction(Point location);
	
}
