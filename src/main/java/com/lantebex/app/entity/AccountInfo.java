package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * User details answered by the user lookup; no member is read by the app.
 */
public class AccountInfo implements Serializable {
}
