/*
 * Declares an empty dialog fragment subclass with no members of its own.
 */
package com.fenvidor.flower.dialog;

public class ShopDialogFragmentCopy extends BaseDialogFragment {
}
