package com.common.module.model;

/**
 * The consent server's answer to a posted selection. The app ignores its content.
 */
public class ConsentResponse {
}
