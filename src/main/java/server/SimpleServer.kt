package server

/** The player's server: only created and handed to the player's ViewModel, which calls none of its members. */
class SimpleServer
