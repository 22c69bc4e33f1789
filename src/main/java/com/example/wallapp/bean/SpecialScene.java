package com.example.wallapp.bean;

import java.util.ArrayList;

/**
 * Scenes read from the SpecialScene* files, not bound to a room.
 */
public class SpecialScene {
	public static ArrayList<Scene> mSpecialScene = new ArrayList<Scene>();
}
