/*
 * Groups four int message codes, 0 through 3, as interface constants.
 */
package com.example.speechsynthesis;

public interface MainHandlerConstant {
    int PRINT = 0;
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    int INIT_SUCCESS = 3;
}
