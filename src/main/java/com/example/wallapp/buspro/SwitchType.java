/*
 * Maps an int to a constant of com.example.wallapp.bean.Commands, returning 无效指令 for anything
 * unlisted. It covers 85, 86, 88, 89 and 92, a subset of what Commands.getCommands handles, which
 * also takes 95, 100, 101 and 104.
 */
package com.example.wallapp.buspro;

public class SwitchType {

    public static com.example.wallapp.bean.Commands getCommand(int value){
        switch (value) {
            case 85:
                return com.example.wallapp.bean.Commands.场景控制;
            case 86:
                return com.example.wallapp.bean.Commands.序列开关;
            case 88:
                return com.example.wallapp.bean.Commands.通用开关;
            case 89:
                return com.example.wallapp.bean.Commands.调节控制;
            case 92:
                return com.example.wallapp.bean.Commands.窗帘开关;
            default:
                return com.example.wallapp.bean.Commands.无效指令;
        }
    }
}
