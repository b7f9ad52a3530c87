package com.evtanix.app.ui

// The lambda function that defines slide direction for enter/exit
internal val intIdentity: (Int) -> Int = {it}
