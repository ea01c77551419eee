/*
 * Names a list of VrjraItem entries, adding nothing beyond ArrayList.
 */
package com.lanvavio.android.newhouse.model

class Vrjra : ArrayList<VrjraItem>()
