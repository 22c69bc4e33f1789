/*
 * Wraps a list of GroupControl entries, created empty with each instance.
 */
package com.example.wallapp.buspro;

import com.example.wallapp.bean.GroupControl;

import java.util.ArrayList;

public class BUS_GroupControl {
    public ArrayList<GroupControl> groupContorlList = new ArrayList();
}
