package com.afollestad.materialdialogs;

/**
 * Stand-in for material-dialogs' button kinds: the one button the stand-in dialog has.
 */
public enum DialogAction {
    POSITIVE
}
