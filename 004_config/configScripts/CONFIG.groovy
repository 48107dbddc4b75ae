// The config map: each key is a node under /CONF, a Map value a node with children, any other value a leaf's data.
config = [
        crm: [
                default: [
                        'jdbc.url'     : 'jdbc:mysql://127.0.0.1:3306/crm',
                        'jdbc.username': 'crm'
                ]
        ]
]
