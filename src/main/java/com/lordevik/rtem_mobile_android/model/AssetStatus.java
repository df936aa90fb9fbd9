/*
 * Lists the asset states; declaration order fixes each constant's ordinal.
 */
package com.lordevik.rtem_mobile_android.model;

public enum AssetStatus {
  Active, Idle, Stacked, PendingVerification, Inactive, Deleted, OutOfService
}
