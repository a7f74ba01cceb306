package data

import repository.NewAdmobRepo

/** The ads repository: only created and handed on; no ad service is reached. */
class AdsManagerImpl : NewAdmobRepo
