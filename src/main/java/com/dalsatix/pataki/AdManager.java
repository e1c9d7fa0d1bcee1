/*
 * Declares a package-private class that holds no fields or methods.
 */
package com.dalsatix.pataki;

class AdManager {
}
