/*
 * Fixed campaign type strings for the online and expired campaign lists.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign;

public interface BusinessCampaignType
{
    String ONLINE_TYPE = "online";

    String EXPIRE_TYPE = "expire";
}
