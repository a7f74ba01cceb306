package repositoryimpl

import billing.BillingDataSource
import repository.BillingClientWrapper

/** Billing for the screens: [dataSource] gives purchases and products, [billingManager] the premium state. */
open class BillingClientWrapperImpl(@JvmField val dataSource: BillingDataSource) : BillingClientWrapper {
    @JvmField val billingManager = dataSource
}
