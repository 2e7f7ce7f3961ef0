// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): the base of the ad entities.
package com.tmsdk.module.ad;

public class BaseAdEntity {
}
