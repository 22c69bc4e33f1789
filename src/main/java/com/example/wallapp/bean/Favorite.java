package com.example.wallapp.bean;

import java.util.ArrayList;

/**
 * The devices shown on the home page's favourite tabs.
 */
public class Favorite {
	private static Favorite mFavorite = new Favorite();

	public ArrayList<Curtain> mCurtainList = new ArrayList<Curtain>();
	public ArrayList<Lamp> mLampList = new ArrayList<Lamp>();
	public ArrayList<Scene> mSceneList = new ArrayList<Scene>();

	public static Favorite getInstance() {
		return mFavorite;
	}
}
