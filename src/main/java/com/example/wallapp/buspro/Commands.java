/*
 * Maps a numeric value to a bus command number; 89 and 101 both give 49, 85 and 100 both give 2,
 * and any unlisted value gives 0.
 */
package com.example.wallapp.buspro;

public class Commands {

    public static int  getCommands(int value){
        switch (value) {
            case 89:
            case 101:
                return 49;
            case 104:
                return 5798;
            case 85:
            case 100:
                return 2;
            case 88:
                return 57372;
            case 92:
                return 58336;
            case 95:
                return 58328;
            case 86:
                return 26;
            default:
                return 0;
        }
    }
}
