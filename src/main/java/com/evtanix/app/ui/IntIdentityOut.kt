package com.evtanix.app.ui

// The lambda function that defines slide direction for enter/exit
internal val intIdentityOut: (Int) -> Int = {it}
