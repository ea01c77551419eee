/*
 * Declares a class with no properties or behaviour.
 */
package com.lanvavio.lib_network.app_test

class LoginEntity
