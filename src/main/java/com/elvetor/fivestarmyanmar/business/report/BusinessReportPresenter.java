/*
 * Single presenter entry point: handles selection of one member shop record.
 */
package com.elvetor.fivestarmyanmar.business.report;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public interface BusinessReportPresenter {

    void onCvIdSelected(MemberShopsResult.MemberShops.Records records);
}
