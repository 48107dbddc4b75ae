// Values every application gets under /CONF/<application.name>/default unless CONFIG.groovy sets them.
template = [
        'jdbc.maxActive': '20'
]
