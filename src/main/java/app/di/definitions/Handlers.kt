package app.di.definitions

/** Handed to IntentViewModel through parametersOf. */
class IntentErrorHandler

/** Handed to MembersViewModel through parametersOf. */
class GetMembersTaskRunner
