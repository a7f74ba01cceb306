package data

import billing.BillingDataSource

/** The one billing wrapper, under the name that the start screens use. */
class BillingClientWrapperImpl(dataSource: BillingDataSource) : repositoryimpl.BillingClientWrapperImpl(dataSource)
