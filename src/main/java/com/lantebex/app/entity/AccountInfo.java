package com.lantebex.app.entity;

/**
 * User details answered by the user lookup: the same fields as the signed-in account.
 */
public class AccountInfo extends Account {
}
