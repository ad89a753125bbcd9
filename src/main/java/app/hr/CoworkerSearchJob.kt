package app.hr
