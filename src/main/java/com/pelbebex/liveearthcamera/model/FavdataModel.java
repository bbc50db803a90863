/*
 * Empty model class with no fields or methods.
 */
package com.pelbebex.liveearthcamera.model;

public class FavdataModel {
}
