/*
 * Empty request type that declares no fields and no constructors.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class GetUser {
}
